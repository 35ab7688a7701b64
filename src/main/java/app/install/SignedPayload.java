package app.install;

public class SignedPayload implements Cloneable {
    private final ZipEndRecord primary;
    private final TlvBlockSet secondary;

    public SignedPayload(ZipEndRecord zipEndRecord) {
        this(null, zipEndRecord);
    }

    public SignedPayload(TlvBlockSet tlvBlockSet, ZipEndRecord zipEndRecord) {
        this.primary = zipEndRecord;
        this.secondary = tlvBlockSet;
    }

    public ZipEndRecord getPrimary() {
        return this.primary;
    }

    public TlvBlockSet getSecondary() {
        return this.secondary;
    }

    public SignedPayload copy() {
        TlvBlockSet tlvBlockSet = this.secondary;
        return new SignedPayload(tlvBlockSet == null ? null : tlvBlockSet.copy(), this.primary.copy());
    }

    public byte[] getBytes() {
        TlvBlockSet tlvBlockSet = this.secondary;
        if (tlvBlockSet != null) {
            return tlvBlockSet.getPayload();
        }
        return this.primary.comment;
    }

    public void write(byte[] bArr) {
        TlvBlockSet tlvBlockSet = this.secondary;
        if (tlvBlockSet != null) {
            tlvBlockSet.setPayload(bArr);
        } else {
            this.primary.setComment(bArr);
        }
    }

    @Override // java.lang.Object
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
