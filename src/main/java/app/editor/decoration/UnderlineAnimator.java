/*
 * Controls an underline animation's run state and reports its progress, span ends and amplitude.
 */
package app.editor.decoration;

public interface UnderlineAnimator {
    void start();

    void pause();

    void cancel();

    void reset();

    boolean isRunning();

    float getProgress();

    float getStart();

    float getEnd();

    float getAmplitude();
}
