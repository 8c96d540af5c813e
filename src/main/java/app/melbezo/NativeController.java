package app.melbezo;

import com.dalvelio.colorbrick.Linuxc;

public class NativeController {

    /**
     * Every new instance calls Linuxc.a1 before any register access through it.
     */
    public NativeController(){
        Linuxc.a1();
    }

    public void writeRegister(int a, int b) { //将b写入寄存器a
        Linuxc.a2(a, b);
    }

    public int readRegister(int a) { //读取寄存器a
        return Linuxc.a3(a);
    }
};
