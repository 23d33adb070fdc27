/*
 * Eases along a damped cosine, 1 - e^(-t/decay)·cos(frequency·t): it starts at 0 when t=0 and
 * swings around 1, overshooting it, with the swings dying out faster for a smaller decay.
 */
package app.keyboard.support;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
    public double decay;
    public double frequency;

    public DampedCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) ((-1.0 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input)) + 1.0);
    }

}
