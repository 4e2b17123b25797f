// Stand-in for the platform's SdkInternal annotation.
package kd.sdk.annotation;

public @interface SdkInternal {
}
