package shared.main.app.note.ui;

import shared.main.app.search.SearchPage;

/**
 * The search page of the flower dynamics.
 */
public class FlowerDynamicFragment extends SearchPage {
}
