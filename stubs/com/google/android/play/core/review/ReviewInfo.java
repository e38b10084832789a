/*
 * Stand-in for the Play Core review library, which is not served here: what a granted review
 * request hands on to the launch of the review flow. It carries nothing the app reads.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
