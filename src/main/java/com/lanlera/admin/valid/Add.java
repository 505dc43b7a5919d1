package com.lanlera.admin.valid;

/**
 * Validation group of the fields checked on add.
 */
public interface Add {
}
