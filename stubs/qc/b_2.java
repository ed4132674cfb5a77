// Stand-in for the outside sectioned-list library's section parameters (its short name b_2), which
// no registry serves: the layouts a section inflates, one for its rows and one for its header.
package qc;

public class b_2 {
    int itemResourceId;
    int headerResourceId;

    /** A builder: o sets the item layout, n the header layout, m ends. */
    public static b_2 a() {
        return new b_2();
    }

    public b_2 o(int itemResourceId) {
        this.itemResourceId = itemResourceId;
        return this;
    }

    public b_2 n(int headerResourceId) {
        this.headerResourceId = headerResourceId;
        return this;
    }

    public b_2 m() {
        return this;
    }
}
