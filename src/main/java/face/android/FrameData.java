/*
 * Plain mutable container for one frame: raw bytes, their image format, a Size, a rotation value
 * and an optional Bitmap.
 */
package face.android;

import android.graphics.Bitmap;
import android.util.Size;

/**
 * Setters store references as given; nothing here keeps size, format or rotation consistent with
 * data.
 */
public class FrameData{
    public byte[] data;
    public int format;
    public Size size;
    public int rotation;
    public Bitmap bitmap;

    public FrameData(){ }

    public void setData(byte[] data){
        this.data = data;
    }

    public void setFormat(int format){
        this.format = format;
    }

    public byte[] getData(){
        return data;
    }

    public int getFormat(){
        return format;
    }

    public Size getSize(){
        return size;
    }

    public void setSize(Size size){
        this.size = size;
    }

    public int getRotation(){
        return rotation;
    }

    public void setRotation(int rotation){
        this.rotation = rotation;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}
