/*
 * Maps an animation fraction onto evenly spaced samples: it finds the two samples around the input
 * and passes them with a weight to Helpers.interpolate. It needs at least two values, and inputs
 * at or beyond 0 and 1 return exactly 0 and 1.
 */
package app.ui.expandable.interpolator;

import android.view.animation.Interpolator;

import app.util.helpers.Helpers;

public abstract class FloatArrayInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public FloatArrayInterpolator(float[] values){
        this.values = values;
        step = 1 / (float) (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if(input >= 1f){
            return 1f;
        }
        if(input <= 0f){
            return 0f;
        }
        // With five values and input 0.6, position is 2, quantized is 0.5 and weight is 0.4; the
        // min keeps position+1 in range.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float diff = input - quantized;
        float weight = diff / step;
        return Helpers.interpolate(values[position + 1], values[position], weight, values[position]);
    }


}
