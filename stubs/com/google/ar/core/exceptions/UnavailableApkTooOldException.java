// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableApkTooOldException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
}
