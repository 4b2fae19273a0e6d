// Stand-in for Curtain (not served): draws one hollow; the given paint erases (cuts through the mask).
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.qw.curtain.lib.HollowInfo;

public interface Shape {
    void drawShape(Canvas canvas, Paint paint, HollowInfo info);
}
