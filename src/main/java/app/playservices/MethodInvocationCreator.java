/*
 * Parcelable.Creator that rebuilds MethodInvocation objects from a safe-parcel encoded Parcel,
 * mapping field ids 1 to 9 onto the constructor arguments in order.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelReader;

import com.google.android.gms.common.internal.MethodInvocation;

public final class MethodInvocationCreator implements Parcelable.Creator {
  // Reads fields by id until the end of the object, skipping unknown ones,
  // then checks that the whole object was consumed.
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // readHeader returns the data position where this object ends, and that position bounds the
    // loop below.
    int output = SafeParcelReader.readHeader(parcel);

    int version = 0;
    int interval = 0;
    int groupId = 0;
    long timestamp = 0;
    long expired = 0;
    String itemList = null;
    String requestFlagOptions = null;
    int params = 0;
    // Fields absent from the parcel keep these defaults: 0 for numbers, null for strings and -1
    // for methodKey. A parcel holding only ids 1 and 9, for instance, yields null for ids 6 and 7.
    int methodKey = -1;

    while(parcel.dataPosition() < output){
      int field_id = SafeParcelReader.readFieldHeader(parcel);
      // The id taken from the header selects the field, while each reader call takes the whole
      // header value rather than the id.
      switch (SafeParcelReader.getFieldId(field_id)){
        case 1:
          version = SafeParcelReader.readInt(parcel, field_id);
          break;
        case 2:
          interval = SafeParcelReader.readInt(parcel, field_id);
          break;
        case 3:
          groupId = SafeParcelReader.readInt(parcel, field_id);
          break;
        case 4:
          timestamp = SafeParcelReader.readLong(parcel, field_id);
          break;
        case 5:
          expired = SafeParcelReader.readLong(parcel, field_id);
          break;
        case 6:
          itemList = SafeParcelReader.readString(parcel, field_id);
          break;
        case 7:
          requestFlagOptions = SafeParcelReader.readString(parcel, field_id);
          break;
        case 8:
          params = SafeParcelReader.readInt(parcel, field_id);
          break;
        case 9:
          methodKey = SafeParcelReader.readInt(parcel, field_id);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, field_id);
      }
    }
    SafeParcelReader.validateObjectHeader(parcel, output);
    return new MethodInvocation(version, interval, groupId, timestamp, expired, itemList, requestFlagOptions, params, methodKey);
  }

  @Override
  public final Object[] newArray(int size) {
    // Used to build typed arrays, and every slot starts null.
    return new MethodInvocation[size];
  }
}
