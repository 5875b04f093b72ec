/*
 * Writes fields into a Parcel in a tagged layout. Each field starts with an int whose low 16 bits
 * hold the field id and high 16 bits hold the payload size. Variable-size payloads put 0xffff in
 * the size bits, followed by a separate length int that is patched after the payload is written.
 * beginHeader must come first and its returned position must be passed to endHeader after the last
 * field. Nullable writers either omit a null field or write a zero-size header, depending on their
 * boolean flag.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class ParcelWriters {
    /**
     * Example: id 3 with size 4 gives 3 | (4 << 16) = 0x00040003; an id above 0xFFFF would spill
     * into the size bits.
     */
    private static void writeTag(Parcel parcel, int i, int i2) {
        parcel.writeInt(i | (i2 << 16));
    }

    /**
     * Example: called at position 100 for id 2, it writes 0xffff0002 at 100 and a placeholder 0 at
     * 104, then returns 108, where the payload starts.
     */
    private static int reserveSlot(Parcel parcel, int i) {
        parcel.writeInt(i | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * i is the payload start, so i - 4 is the placeholder; continuing the example, a 12-byte
     * payload ends at 120, so 12 is written at 104 and the position returns to 120.
     */
    private static void fillSlot(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(dataPosition - i);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Writes 1 as a placeholder, then after writeToParcel seeks back and overwrites it with the
     * payload byte count, leaving the position at the payload end.
     */
    private static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int i) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, i);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }

    /**
     * Uses a fixed id with the variable-size marker, so the whole object becomes one
     * length-prefixed block once endHeader patches it.
     */
    public static int beginHeader(@NonNull Parcel parcel) {
        return reserveSlot(parcel, 20293);
    }

    public static void endHeader(@NonNull Parcel parcel, int i) {
        fillSlot(parcel, i);
    }

    /**
     * Booleans are stored as a 4-byte int, 1 or 0.
     */
    public static void writeBoolean(@NonNull Parcel parcel, int i, boolean z) {
        writeTag(parcel, i, 4);
        parcel.writeInt(z ? 1 : 0);
    }

    /**
     * A null with z true writes a zero-size header, so the field is present but empty; with z
     * false nothing is written at all.
     */
    public static void writeBooleanObject(@NonNull Parcel parcel, int i, @NonNull Boolean bool, boolean z) {
        if (bool == null) {
            if (z) {
                writeTag(parcel, i, 0);
            }
            return;
        }
        writeTag(parcel, i, 4);
        parcel.writeInt(bool.booleanValue() ? 1 : 0);
    }

    public static void writeBundle(@NonNull Parcel parcel, int i, @NonNull Bundle bundle, boolean z) {
        if (bundle == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        // The size is unknown until the Bundle is written, so the reserve-and-patch form is used.
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeBundle(bundle);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeDoubleObject(@NonNull Parcel parcel, int i, @NonNull Double d, boolean z) {
        if (d == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        // Doubles and longs use size 8, unlike the size 4 of ints, floats and booleans.
        writeTag(parcel, i, 8);
        parcel.writeDouble(d.doubleValue());
    }

    public static void writeFloat(@NonNull Parcel parcel, int i, float f) {
        writeTag(parcel, i, 4);
        parcel.writeFloat(f);
    }

    public static void writeFloatObject(@NonNull Parcel parcel, int i, @NonNull Float f, boolean z) {
        if (f == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        writeTag(parcel, i, 4);
        parcel.writeFloat(f.floatValue());
    }

    public static void writeBinder(@NonNull Parcel parcel, int i, @NonNull IBinder iBinder, boolean z) {
        if (iBinder == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        // Binders, int arrays, strings and lists all go through the same reserve, write and patch
        // sequence.
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeStrongBinder(iBinder);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeInt(@NonNull Parcel parcel, int i, int i2) {
        writeTag(parcel, i, 4);
        parcel.writeInt(i2);
    }

    public static void writeIntArray(@NonNull Parcel parcel, int i, @NonNull int[] iArr, boolean z) {
        if (iArr == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeIntArray(iArr);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeLong(@NonNull Parcel parcel, int i, long j) {
        writeTag(parcel, i, 8);
        parcel.writeLong(j);
    }

    public static void writeLongObject(@NonNull Parcel parcel, int i, @NonNull Long l, boolean z) {
        if (l == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        writeTag(parcel, i, 8);
        parcel.writeLong(l.longValue());
    }

    public static void writeParcel(@NonNull Parcel parcel, int i, @NonNull Parcel parcel2, boolean z) {
        if (parcel2 == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        // Copies all of parcel2's bytes, from offset 0 to dataSize, regardless of parcel2's
        // current position.
        parcel.appendFrom(parcel2, 0, parcel2.dataSize());
        fillSlot(parcel, reserveSlot);
    }

    public static void writeParcelable(@NonNull Parcel parcel, int i, @NonNull Parcelable parcelable, int i2, boolean z) {
        if (parcelable == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        // i2 is passed unchanged as the writeToParcel flags.
        parcelable.writeToParcel(parcel, i2);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeString(@NonNull Parcel parcel, int i, @NonNull String str, boolean z) {
        if (str == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeString(str);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeStringArray(@NonNull Parcel parcel, int i, @NonNull String[] strArr, boolean z) {
        if (strArr == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeStringArray(strArr);
        fillSlot(parcel, reserveSlot);
    }

    public static void writeStringList(@NonNull Parcel parcel, int i, @NonNull List<String> list, boolean z) {
        if (list == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        parcel.writeStringList(list);
        fillSlot(parcel, reserveSlot);
    }

    public static <T extends Parcelable> void writeParcelableArray(@NonNull Parcel parcel, int i, @NonNull T[] tArr, int i2, boolean z) {
        if (tArr == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        // Layout: element count, then for each element either 0 for null or a length-prefixed
        // payload from writeNestedParcelable.
        int length = tArr.length;
        parcel.writeInt(length);
        for (int i3 = 0; i3 < length; i3++) {
            T t = tArr[i3];
            if (t == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, t, i2);
            }
        }
        fillSlot(parcel, reserveSlot);
    }

    public static <T extends Parcelable> void writeParcelableList(@NonNull Parcel parcel, int i, @NonNull List<T> list, boolean z) {
        if (list == null) {
            if (z) {
                writeTag(parcel, i, 0);
                return;
            }
            return;
        }
        int reserveSlot = reserveSlot(parcel, i);
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            T t = list.get(i2);
            if (t == null) {
                parcel.writeInt(0);
            } else {
                // Each element is written with flags 0, unlike writeParcelableArray, which passes
                // the caller's flags.
                writeNestedParcelable(parcel, t, 0);
            }
        }
        fillSlot(parcel, reserveSlot);
    }
}
