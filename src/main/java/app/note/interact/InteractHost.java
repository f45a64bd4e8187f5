package app.note.interact;

/**
 * The host of a synced class's pages (SyncClassActivity).
 */
public interface InteractHost {

    /**
     * What the class page and the shared-items page report to their host.
     */
    interface InteractListener extends SyncManageFragment.SyncListener {
    }
}
