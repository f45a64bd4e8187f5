/*
 * Lets a search screen pass its text to its fragment through one method.
 */
package lib.study.mobile.search;

/**
 * A fragment that a search screen hands its search text to.
 */
public interface SearchableFragment {

    void search(String keyword);
}
