// Stand-in for ARCore's com.google.ar.core.exceptions.CameraNotAvailableException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
