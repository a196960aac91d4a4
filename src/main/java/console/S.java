/*
 * One four-integer row of the S data, which prepareTheTuple stores in ../tmp/S.in.
 */
package console;

class S {
    public int S_1;
    public int S_2;
    public int S_3;
    public int S_4;

    public S( int S_1, int S_2, int S_3, int S_4) {
        this.S_1 = S_1;
        this.S_2 = S_2;
        this.S_3 = S_3;
        this.S_4 = S_4;
    }
}
