/*
 * Carries an image path and its rotation in degrees between components as a Parcelable.
 */
package com.talsabex.camera.image;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapBean implements Parcelable {
	public String mPath;
	public int mDegree;

	public BitmapBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, path then degree, must match the read order in CREATOR, or the fields
		// come back wrong.
		dest.writeString(mPath);
		dest.writeInt(mDegree);
	}

	public static final Creator<BitmapBean> CREATOR = new Creator<BitmapBean>() {
		@Override
		public BitmapBean createFromParcel(Parcel in) {
			BitmapBean bean = new BitmapBean();
			bean.mPath = in.readString();
			bean.mDegree = in.readInt();
			return bean;
		}

		@Override
		public BitmapBean[] newArray(int size) {
			return new BitmapBean[size];
		}
	};
}
