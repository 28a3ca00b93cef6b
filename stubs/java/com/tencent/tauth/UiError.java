/*
 * Stand-in for the QQ Open SDK's error type (not served by any registry here).
 */
package com.tencent.tauth;

public class UiError {
}
