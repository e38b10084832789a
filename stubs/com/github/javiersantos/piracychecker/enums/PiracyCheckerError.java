/*
 * Stand-in for the PiracyChecker licence-check library, which is not served here: why a licence
 * check refused.
 */
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_LICENSED
}
