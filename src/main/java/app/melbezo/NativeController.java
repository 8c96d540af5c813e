/*
 * Calls native setup once on construction, before any register read or write through this object.
 */
package app.melbezo;

import com.dalvelio.colorbrick.Linuxc;

public class NativeController {

    public NativeController(){
        Linuxc.a1();
    }

    public void writeRegister(int register, int value) { //将value写入寄存器register
        Linuxc.a2(register, value);
    }

    public int readRegister(int register) { //读取寄存器register
        return Linuxc.a3(register);
    }
};
