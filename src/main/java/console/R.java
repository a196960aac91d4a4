package console;

class R {
    public int R_1;
    public int R_2;
    public int R_3;
    public int R_4;

    public R( int R_1, int R_2, int R_3, int R_4) {
        this.R_1 = R_1;
        this.R_2 = R_2;
        this.R_3 = R_3;
        this.R_4 = R_4;
    }
}
