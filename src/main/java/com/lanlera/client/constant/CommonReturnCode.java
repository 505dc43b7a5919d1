/*
 * Fixed return codes shared by the services and the controllers, each pairing a number with a
 * message. Both fields are final, so the shared constants never change; formatMessage builds a new
 * instance instead of filling the shared one. BizException carries one of these, and Response and
 * WebResponse copy its code and message into the answer.
 */
package com.lanlera.client.constant;

/**
 * Return codes of the service: a code and a message. Code 0 is success; a message with %s
 * placeholders is filled by formatMessage.
 */
public class CommonReturnCode {

	public static final CommonReturnCode SUCCESS = new CommonReturnCode(0, "Success");
	/**
	 * Codes are not unique: the four success constants all use 0, so the code alone does not tell
	 * which one was used.
	 */
	public static final CommonReturnCode SUCCESS_IMPORT = new CommonReturnCode(0, "%s records added");
	public static final CommonReturnCode SUCCESS_UPDATE = new CommonReturnCode(0, "%s records modified");
	public static final CommonReturnCode SUCCESS_DELETE = new CommonReturnCode(0, "%s records deleted");
	public static final CommonReturnCode NOT_LOGIN = new CommonReturnCode(401, "Not signed in");
	public static final CommonReturnCode NO_PERMISSION = new CommonReturnCode(403, "No permission");
	public static final CommonReturnCode SYSTEM_ERROR = new CommonReturnCode(500, "System error");
	public static final CommonReturnCode PARAM_ILLEGAL = new CommonReturnCode(1001, "Illegal parameter");
	/**
	 * Takes two arguments in order, the field and then the limit; e.g. formatMessage("size", 100)
	 * gives "size out of range, at most 100".
	 */
	public static final CommonReturnCode PARAM_OUT_RANGE = new CommonReturnCode(1002, "%s out of range, at most %s");
	public static final CommonReturnCode DATA_NOT_EXIST = new CommonReturnCode(1003, "Data does not exist");
	public static final CommonReturnCode DATA_REPEAT = new CommonReturnCode(1004, "%s already exists");
	public static final CommonReturnCode DATA_OPERATION_ERROR = new CommonReturnCode(1005, "Data operation failed: %s");
	public static final CommonReturnCode STATUS_DISALLOWED = new CommonReturnCode(1006, "The current state does not allow this");
	public static final CommonReturnCode USER_ERROR = new CommonReturnCode(2001, "User does not exist");
	public static final CommonReturnCode PWD_ERROR = new CommonReturnCode(2002, "Wrong password");
	public static final CommonReturnCode OLD_PWD_ERROR = new CommonReturnCode(2003, "Wrong old password");
	public static final CommonReturnCode VERIFICATION_ERROR = new CommonReturnCode(2004, "Wrong verification code");

	private final int code;

	private final String message;

	/**
	 * Public, so a caller can make a code that is not among the constants above.
	 */
	public CommonReturnCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * The same code with the message's placeholders filled from args.
	 */
	public CommonReturnCode formatMessage(Object... args) {
		// String.format throws MissingFormatArgumentException when fewer args than %s placeholders
		// are given and ignores extra ones; a message without placeholders comes back unchanged.
		return new CommonReturnCode(code, String.format(message, args));
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
