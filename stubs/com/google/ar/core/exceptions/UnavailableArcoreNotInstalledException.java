// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException (ARCore is not served by any registry).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
}
