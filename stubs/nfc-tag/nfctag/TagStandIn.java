package nfctag;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.os.Bundle;

/**
 * Stand-in for a physical NFC tag, a device that is not rebuilt here: the tag service behind a
 * real android.nfc.Tag, so that the platform's Ndef and NdefFormatable run against it. It keeps
 * the message written to it and whether it was made read-only.
 */
public final class TagStandIn extends INfcTag.Default {
    private static final int NDEF = 6;
    private static final int NDEF_FORMATABLE = 7;
    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;
    private static final int ERROR_INVALID_PARAM = -8;
    private static final int MODE_READ_ONLY = 1;
    private static final int MODE_READ_WRITE = 2;
    private static final int TYPE_2 = 2;

    private final Tag tag;
    private final boolean writable;
    private final boolean lockable;
    private boolean formatted;
    private NdefMessage written;
    private boolean readOnly;

    private TagStandIn(boolean formatted, boolean writable, int maxSize, boolean lockable) {
        this.formatted = formatted;
        this.writable = writable;
        this.lockable = lockable;
        Bundle extras = new Bundle();
        if (formatted) {
            extras.putInt("ndefmaxlength", maxSize);
            extras.putInt("ndefcardstate", writable ? MODE_READ_WRITE : MODE_READ_ONLY);
            extras.putInt("ndeftype", TYPE_2);
        }
        int technology = formatted ? NDEF : NDEF_FORMATABLE;
        tag = new Tag(new byte[] {4, 1, 2, 3}, new int[] {technology}, new Bundle[] {extras}, 1, 1L, this);
        // Robolectric's connect() marks the technology object connected but leaves the tag as it
        // is, so the tag is connected to its one technology from the start.
        tag.setConnectedTechnology(technology);
    }

    /** A formatted NDEF tag of maxSize bytes, writable or not, that can or can't be made read-only. */
    public static TagStandIn ndef(boolean writable, int maxSize, boolean lockable) {
        return new TagStandIn(true, writable, maxSize, lockable);
    }

    /** An unformatted tag, which formatting makes a writable and lockable NDEF tag. */
    public static TagStandIn formatable() {
        return new TagStandIn(false, true, 0, true);
    }

    public Tag tag() {
        return tag;
    }

    /** The message last written to the tag, or null. */
    public NdefMessage written() {
        return written;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        // Always true here, whereas the platform compares the cookie with its latest tag discovery
        // and reports an older Tag object as out of date.
        return true;
    }

    @Override
    public boolean isNdef(int handle) {
        return formatted;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return writable && !readOnly;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage message) {
        if (!ndefIsWritable(handle)) {
            return ERROR_IO;
        }
        written = message;
        return SUCCESS;
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return lockable;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        if (!lockable) {
            return ERROR_INVALID_PARAM;
        }
        readOnly = true;
        return SUCCESS;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        formatted = true;
        return SUCCESS;
    }
}
