// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableSdkTooOldException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
