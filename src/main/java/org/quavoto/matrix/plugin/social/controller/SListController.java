package org.quavoto.matrix.plugin.social.controller;

/**
 * Paged list base; m_bGettingData blocks a second load while one is running, and the subclass must
 * clear it when its load ends or no later refresh or load-more will run.
 */
public abstract class SListController extends SController {

    protected int m_iPageStart = 1;

    protected boolean m_bGettingData = false;
    
    private int ONE_PAGE_LENGTH = 10;
    
    public int getOnePageLength() {
        return ONE_PAGE_LENGTH;
    }

    public void listRefreshData() {
        if (!m_bGettingData) {
            // A refresh always restarts at page 1.
            m_iPageStart = 1;
            m_bGettingData = true;
            refreshList();
        }
    }

    public void listGetMoreData() {
        if (!m_bGettingData) {
            // The page advances before the request; a subclass gives it back when the load-more
            // fails, so the next load-more asks for the same page again.
            m_iPageStart++;
            m_bGettingData = true;
            refreshList();
        }
    }

    public abstract void refreshList();
}
