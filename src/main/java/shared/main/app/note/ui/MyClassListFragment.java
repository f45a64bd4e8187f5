package shared.main.app.note.ui;

import shared.main.app.search.SearchPage;

/**
 * The search page of the user's classes.
 */
public class MyClassListFragment extends SearchPage {
}
