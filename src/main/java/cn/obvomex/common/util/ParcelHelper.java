package cn.obvomex.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable与字符串互转：Parcel序列化后的字节以Base64保存
 */
public class ParcelHelper {

    public static String parcelToString(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64Helper.encodeBase64String(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @param clazz 带有静态CREATOR的Parcelable类
     */
    @SuppressWarnings("unchecked")
    public static <T> T stringToParcel(String str, Class<?> clazz) {
        byte[] bytes = Base64Helper.decodeBase64(str);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) clazz.getField("CREATOR").get(null);
            return (T) creator.createFromParcel(parcel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(clazz + " has no public CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }
}
