/*
 * KeyValueTable subtype that adds nothing, giving request header pairs their own type.
 */
package com.sollerel.lb4.http;

@SuppressWarnings("serial")
public class RequestHeaders extends KeyValueTable {
}
