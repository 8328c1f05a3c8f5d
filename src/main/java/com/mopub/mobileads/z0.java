/*
 * Subclass of s0 over an XML DOM node. Preconditions rejects a null node after the super
 * constructor has run.
 */
package com.mopub.mobileads;

import androidx.annotation.NonNull;

import com.mopub.common.Preconditions;

import org.w3c.dom.Node;

class z0 extends s0 {
    z0(@NonNull final Node node) {
        super(node);
        Preconditions.checkNotNull(node);
    }
}
