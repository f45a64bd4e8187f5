/*
 * An immutable pair of a bookshelf title and file path, with a helper that maps a file suffix to a
 * numeric book type.
 */
package com.elnoren.document;

/**
 * A book of the local bookshelf: its title and its file.
 */
public class Book {
    private final String title;
    private final String path;

    public Book(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * The type of a book by its file suffix (with the dot): 1 epub, 4 txt, 6 word, 12 pdf, 0 other.
     */
    public static int getBookType(String suffix) {
        // The suffix is lower-cased first, so ".PDF" also gives 12. The dot is required, so "pdf"
        // gives 0, and a null suffix throws NullPointerException.
        switch (suffix.toLowerCase()) {
            case ".epub":
                return 1;
            case ".txt":
                return 4;
            case ".doc":
            case ".docx":
                return 6;
            case ".pdf":
                return 12;
            default:
                return 0;
        }
    }
}
