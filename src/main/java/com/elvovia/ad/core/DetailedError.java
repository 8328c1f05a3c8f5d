package com.elvovia.ad.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdListener;

/**
 * Groups an error code with its information, exception and cause.
 */

public class DetailedError {
    @NonNull
    public final ErrorCode errorCode;

    /**
     * Any other information not covered by the other members.
     */
    @Nullable
    public final String information;

    /**
     * Kept as a Throwable; its stack trace is converted to a string only in {@link #describe()}.
     */
    @Nullable
    public final Throwable exception;

    /**
     * This indicates what caused `this` error.
     */
    @Nullable
    public final DetailedError cause;

    /**
     * The shorter constructors leave the members they don't take as null.
     */
    public DetailedError(@NonNull ErrorCode errorCode) {
        this.errorCode = errorCode;
        this.information = null;
        this.exception = null;
        this.cause = null;
    }

    public DetailedError(@NonNull ErrorCode errorCode, @Nullable String information) {
        this.errorCode = errorCode;
        this.information = information;
        this.exception = null;
        this.cause = null;
    }

    public DetailedError(@NonNull ErrorCode errorCode, @Nullable Throwable exception) {
        this.errorCode = errorCode;
        this.information = null;
        this.exception = exception;
        this.cause = null;
    }

    public DetailedError(@NonNull ErrorCode errorCode, @Nullable String information,
            @Nullable Throwable exception, @Nullable DetailedError cause) {
        this.errorCode = errorCode;
        this.information = information;
        this.exception = exception;
        this.cause = cause;
    }

    /**
     * Returns the error kind of the innermost cause, or of this error if it has no cause.
     */
    @NonNull
    public AdListener.ErrorKind getErrorCode() {

        final DetailedError cause = this.cause;
        // Follows the cause chain to its end, so for A caused by B caused by C this returns C's
        // category, not A's.
        if (cause != null) {
            return cause.getErrorCode();
        } else {
            return this.errorCode.category;
        }
    }

    /**
     * Describes this error and, recursively, its cause.
     */
    @NonNull
    public String describe() {
        final DetailedError cause = this.cause;

        // A missing cause prints as the text "null", the same way String.valueOf prints a null
        // information.
        final String causeString = (cause != null) ? cause.describe() : "null";

        // Each cause's full description is nested inside, so the text grows with the depth of the
        // chain.
        return String.format("DetailedErrorCode: %s, information: %s, exception: %s, cause: %s",
                this.errorCode.name(),
                String.valueOf(this.information),
                Log.getStackTraceString(this.exception),
                causeString);
    }
}
