// Stand-in for ARCore's com.google.ar.core.exceptions.FatalException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class FatalException extends RuntimeException {
}
