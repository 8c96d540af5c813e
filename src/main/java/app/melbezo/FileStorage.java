/*
 * Reads and writes whole strings in the app's private file storage through Context. Each call
 * opens and closes its own stream, and any failure is reported as false or an empty string instead
 * of an exception.
 */
package app.melbezo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileStorage {
    public FileStorage(Context context){
    }

    public boolean writeFile(Context context,String fileName, String writeStr) {
        // MODE_PRIVATE replaces any existing contents, whereas appendFile's MODE_APPEND adds to
        // the end.
        try (FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            byte [] bytes = writeStr.getBytes();
            fout.write(bytes);
            fout.flush();
            return true;
        } catch(Exception e){
            return false;
        }
    }

    public boolean appendFile(Context context,String fileName, String writeStr) {
        try (FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_APPEND)) {
            byte [] bytes = writeStr.getBytes();
            fout.write(bytes);
            fout.flush();
            return true;
        } catch(Exception e){
            return false;
        }
    }

    /**
     * Line breaks are dropped as lines are joined, so "a\nb" reads back as "ab". A missing file
     * and an empty file both give "".
     */
    public String readFile(Context context,String fileName){
        String str = "";
        try{
            FileInputStream fin = context.openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                str += line;
            }
            fin.close();
            return str;
        } catch(Exception e){
            return "";
        }
    }

    /**
     * False when the file does not exist or could not be removed.
     */
    public boolean deleteFile(Context context,String fileName){
        return context.deleteFile(fileName);
    }
}
