/*
 * Groups the data of one new order for an outlet: contact, location and comment strings, an int
 * gross amount and outlet type, and the picture as boxed bytes plus two Bitmaps. It also has three
 * int check fields.
 */
package telvano.ikya.android.model.data;

import android.graphics.Bitmap;

/*  ************************************************************************************
        NewOrders to DB.
     ************************************************************************************ */
public class NewOrderToDb {
    private String outletId;
    private String email;
    private String gpsLocation;
    private String comment;
    private int grossAmount;
    private int outletType;
    private Byte[] picture;
    private Bitmap pictureThumbnail;
    private Bitmap pictureTaken;
    private int commentCheck;
    private int pictureCheck;
    private int orderCheck;
}
