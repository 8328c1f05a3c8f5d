package com.mopub.mobileads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.util.XmlUtils;

import org.w3c.dom.Node;

/**
 * Wrapper around a media node in VAST xml, giving access to its value and attributes.
 */
class x0 {
    @NonNull private final Node a;

    /**
     * Rejects a null node up front, so the getters never see one.
     */
    x0(@NonNull final Node mediaNode) {
        Preconditions.checkNotNull(mediaNode, "mediaNode cannot be null");
        this.a = mediaNode;
    }

    /**
     * Returns the bitrate, or, if it is missing, the average of minBitrate and maxBitrate
     * (or whichever of the two is present).
     */
    @Nullable
    Integer a() {
        final Integer bitrate = XmlUtils.getAttributeValueAsInt(a, "bitrate");
        // An explicit bitrate wins even when minBitrate and maxBitrate are also present.
        if (bitrate != null) {
            return bitrate;
        }

        final Integer minBitrate = XmlUtils.getAttributeValueAsInt(a, "minBitrate");
        final Integer maxBitrate = XmlUtils.getAttributeValueAsInt(a, "maxBitrate");
        // Integer division truncates: min 300 and max 501 give 400. Null only when all three
        // attributes are absent.
        return minBitrate != null && maxBitrate != null
                ? Integer.valueOf((minBitrate + maxBitrate) / 2)
                : minBitrate != null ? minBitrate : maxBitrate;
    }

    @Nullable
    Integer b() {
        return XmlUtils.getAttributeValueAsInt(a, "height");
    }

    @Nullable
    String c() {
        return XmlUtils.getNodeValue(a);
    }

    @Nullable
    String d() {
        return XmlUtils.getAttributeValue(a, "type");
    }

    @Nullable
    Integer e() {
        return XmlUtils.getAttributeValueAsInt(a, "width");
    }
}
