/*
 * Lets the question page read the class's shared state and hand a new question back to be stored
 * there.
 */
package app.note.interact;

import android.os.Bundle;

/**
 * The host of the teacher's question page: gives the class's state and hears a published question.
 */
public interface InteractListener {

    Bundle getMessage();

    void onQuestionPublished(Bundle question);
}
