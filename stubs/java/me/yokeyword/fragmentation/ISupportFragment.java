// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; type of the fragments on the stack and the result codes they hand back.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
}
