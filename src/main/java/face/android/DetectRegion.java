/*
 * Mutable holder that pairs a float rectangle with a flag recording whether it matched; the
 * accessors only read or replace the public fields.
 */
package face.android;

import android.graphics.RectF;

public class DetectRegion{
    public RectF rect;
    public boolean matched;

    public RectF getRect(){
        return rect;
    }

    public boolean isMatched(){
        return matched;
    }

    public void setRect(RectF rect){
        this.rect = rect;
    }

    public void setMatched(boolean matched){
        this.matched = matched;
    }
}
