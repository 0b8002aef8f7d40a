package com.sollerel.lb4.aws.s3;

/**
 * Unchecked, so callers of checkETag need not declare it; thrown when the header ETag and the body
 * hash differ.
 */
public class S3HashException extends RuntimeException {
	public S3HashException(String inMessage) {
		super(inMessage);
	}
}
