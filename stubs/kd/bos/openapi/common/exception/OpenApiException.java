// Stand-in for the platform's OpenApiException.
package kd.bos.openapi.common.exception;

import kd.bos.openapi.common.constant.ApiErrorCode;

public class OpenApiException extends RuntimeException {

    public OpenApiException(Throwable cause, ApiErrorCode errorCode, String message, Object... args) {
        super(errorCode + ": " + message, cause);
    }
}
