/*
 * An immutable event carrying one int state code, which is fixed at construction and read through
 * getState.
 */
package d.g.t.t.n;

/**
 * The course chat's class changed state (2: it ended for the user).
 */
public class CourseStateEvent {
    private final int state;

    public CourseStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
