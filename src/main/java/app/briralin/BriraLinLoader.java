/*
 * Passes a ranking page's url to BestLibsDataLoader. The call blocks on the request and appends
 * the page's items to out.
 */
package app.briralin;

import com.elnoren.mobile.bestbeautiful.BriraLinInfo;

import java.util.List;
import java.util.Map;

import app.client.core.bestlibs.BestLibsDataLoader;

/**
 * Loads a page of the best-library ranking (see BestLibsDataLoader).
 */
public class BriraLinLoader {

    public static void loadList(String url, List<Map<String, BriraLinInfo>> out) {
        BestLibsDataLoader.load(url, out);
    }
}
