package com.lanlera.admin.valid;

/**
 * Validation group of the fields checked on edit.
 */
public interface Edit {
}
