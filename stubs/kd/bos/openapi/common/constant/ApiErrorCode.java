// Stand-in for the platform's ApiErrorCode.
package kd.bos.openapi.common.constant;

public enum ApiErrorCode {
    SIGN_ERROR
}
