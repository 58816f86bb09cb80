// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
}
