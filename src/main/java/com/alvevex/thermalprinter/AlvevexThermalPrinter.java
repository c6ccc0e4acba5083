package com.alvevex.thermalprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class AlvevexThermalPrinter {
    // Randomly generated UUID; the connection itself uses an RFCOMM channel
    static final UUID MY_UUID = UUID.randomUUID();
    BluetoothDevice device = null;
    BluetoothSocket btSocket = null;
    OutputStream outStream = null;
    InputStream inStream = null;
    BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Example: byte 10 gives "0a". A negative byte sign-extends, so -1 gives "ffffffff", because
     * FixLengthOf only pads and never trims.
     */
    public String convertStringToHex(byte number) {
        StringBuffer out = new StringBuffer();
        out.append(FixLengthOf(Integer.toHexString(number), 2));
        int length = out.toString().length();
        return out.toString();
    }

    /**
     * Pads only a single character with one leading zero. Any other length, including empty, is
     * returned as is.
     */
    public String FixLengthOf(String val, int num) {
        String v = val;
        if (val.length() == 1) {
            v = "0" + val;
        } else {
            v = val;
        }
        return v;
    }

    /**
     * Shared fields are overwritten on every call, so concurrent calls on one instance would
     * interfere.
     */
    String data = "";

    public boolean printDynamic2InchImage(String address,
                                         List<String> hexStrList) {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // MAC address of the paired Bluetooth printer
            device = mBluetoothAdapter.getRemoteDevice(address);

            try {
                Method m = device.getClass().getMethod(
                        "createRfcommSocket", new Class[]{int.class});

                // Opens an RFCOMM socket straight on channel 1 by reflection, so no SDP lookup by
                // UUID is done and MY_UUID is never used. If this fails, the method returns false.
                btSocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

            } catch (Exception e) {
                return false;
            }

            // Make sure we are not pairing with the device while sending Hex bytes to print
            mBluetoothAdapter.cancelDiscovery();
            // A failed connect is logged and passed on, which closes the socket and returns false.
            try {
                // This method will try to establish the connection with your
                // thermal Printer through the socket that we have created
                btSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            try {
                // outStream sends bytes to the thermal printer
                outStream = btSocket.getOutputStream();
            } catch (IOException e) {
            }
            @SuppressWarnings("unused")
            // StringBuffer carries resizable string
                    StringBuffer txtData = new StringBuffer();
            String line = null;
            // each entry is one image encoded as a hex string
            for (String image : hexStrList) {
                line = image;
                // escape sequence that starts a 2 inch image
                byte[] cc = {0x1B, 0x23, (byte) 0xFA, 0x30};

                outStream.write(cc);
                outStream.flush();
                int count = 0;
                // Fixed 12000-byte buffer: each image string may hold at most 24000 hex digits, or
                // the index runs past the end. The whole buffer is always written, so a shorter
                // image is followed by zero bytes up to 12000.
                byte[] baarray = new byte[12000];
                // convert each pair of hex digits to one byte
                for (int i = 0; i < line.length() - 1; i = i + 2) {
                    int a = Integer.parseInt(line.substring(i, i + 1), 16);
                    int b = Integer.parseInt(line.substring(i + 1, i + 2), 16);
                    // Example: "A5" gives a = 10 and b = 5, so 10 * 16 + 5 = 165, stored as the
                    // signed byte -91 (0xA5).
                    baarray[count] = (byte) (((a * 16) + b));
                    count = count + 1;
                }
                outStream.write(baarray);
                outStream.flush();
            }
            outStream.flush();
            try {
                // Waits 5 seconds before closing. This keeps the socket open while the printer
                // takes in the buffered data, and it blocks the calling thread, so it must not run
                // on the UI thread.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btSocket.close();
            // Now you Disconnect the connection from your thermal Printer
        } catch (IOException e) {
            try {
                // Disconnect the connection with your thermal printer
                btSocket.close();
            } catch (IOException e1) {

            }
            return false;
        }
        // Returns true once the data has been sent; a failed connection or write returns false.
        return true;
    }

    /**
     * Sends the string through getBytes(), which uses the platform default charset, so non-ASCII
     * text depends on that encoding. Unlike the byte[] overload, no 1B 63 command is sent after
     * the data.
     */
    public boolean Call_PrintertoPrint(String address, String printdata) {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // MAC address of the paired Bluetooth printer
        device = mBluetoothAdapter.getRemoteDevice(address);

        try {

            Method m = device.getClass().getMethod("createRfcommSocket",
                    new Class[]{int.class});

            btSocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

        } catch (Exception e) {
            return false;
        }

        // Make sure we are not pairing with the device while sending Hex bytes to
        // print
        mBluetoothAdapter.cancelDiscovery();
        try {
            // This method will try to establish the connection with your thermal
            // Printer through the socket that we have created
            btSocket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                btSocket.close();
            } catch (IOException e1) {
            }
            return false;
        }
        try {
            // outStream sends bytes to the thermal printer
            outStream = btSocket.getOutputStream();
        } catch (IOException e) {
        }
        @SuppressWarnings("unused")
        // StringBuffer carries resizable string
                StringBuffer txtData = new StringBuffer();

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The input stream is stored in a field but never read.
            inStream = btSocket.getInputStream();
            outStream.write(printdata.getBytes());

            // the Data transfer is over. you flush the stream and disconnect the
            // connection with your printer
            outStream.flush();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btSocket.close();
            // Now you Disconnect the connection from your thermal Printer

        } catch (IOException e) {
            try {
                // Disconnect the connection with your thermal printer
                btSocket.close();
            } catch (IOException e1) {

            }
            return false;
        }

        return true;
    }

    public boolean printDynamic3inchImage(String address,
                                          List<String> hexStrList) {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // MAC address of the paired Bluetooth printer
            device = mBluetoothAdapter.getRemoteDevice(address);

            try {

                Method m = device.getClass().getMethod(
                        "createRfcommSocket", new Class[]{int.class});

                btSocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

            } catch (Exception e) {
                return false;
            }

            // Make sure we are not pairing with the device while sending Hex
            // bytes to print
            mBluetoothAdapter.cancelDiscovery();
            try {
                // This method will try to establish the connection with your
                // thermal Printer through the socket that we have created
                btSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            try {
                // outStream sends bytes to the thermal printer
                outStream = btSocket.getOutputStream();
            } catch (IOException e) {
            }
            @SuppressWarnings("unused")
            // StringBuffer carries resizable string
                    StringBuffer txtData = new StringBuffer();
            String line1 = null;
            // each entry is one image encoded as a hex string
            for (String image : hexStrList) {
                line1 = image;
                // escape sequence that starts a 3 inch image
                byte[] cc = {0x1B, 0x23, (byte) 0xFA, 0x48};

                outStream.write(cc);
                outStream.flush();
                int count = 0;
                // Fixed 18000-byte buffer: each image string may hold at most 36000 hex digits.
                // The whole buffer is always sent, so a shorter image is padded with zero bytes up
                // to 18000.
                byte[] baarray = new byte[18000];
                // convert each pair of hex digits to one byte
                for (int i = 0; i < line1.length() - 1; i = i + 2) {
                    int a = Integer.parseInt(line1.substring(i, i + 1), 16);
                    int b = Integer.parseInt(line1.substring(i + 1, i + 2), 16);
                    baarray[count] = (byte) (((a * 16) + b));
                    count = count + 1;
                }
                outStream.write(baarray);
                outStream.flush();
            }
            outStream.flush();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btSocket.close();
            // Now you Disconnect the connection from your thermal Printer
        } catch (IOException e) {
            try {
                // Disconnect the connection with your thermal printer
                btSocket.close();
            } catch (IOException e1) {

            }
            return false;
        }
        return true;
    }

    public boolean Call_PrintertoPrint(String address,byte[] printdata) {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // MAC address of the paired Bluetooth printer
        device = mBluetoothAdapter.getRemoteDevice(address);

        try {

            Method m = device.getClass().getMethod("createRfcommSocket",
                    new Class[]{int.class});

            btSocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

        } catch (Exception e) {
            return false;
        }

        // Make sure we are not pairing with the device while sending Hex bytes to
        // print
        mBluetoothAdapter.cancelDiscovery();
        try {
            // This method will try to establish the connection with your thermal
            // Printer through the socket that we have created
            btSocket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                btSocket.close();
            } catch (IOException e1) {
            }
            return false;
        }
        try {
            // outStream sends bytes to the thermal printer
            outStream = btSocket.getOutputStream();
        } catch (IOException e) {
        }
        @SuppressWarnings("unused")
        // StringBuffer carries resizable string
                StringBuffer txtData = new StringBuffer();

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            inStream = btSocket.getInputStream();
            outStream.write(printdata);
            outStream.flush();

            // Command bytes 1B 63 00 00 are sent after the payload, in a separate write.
            byte[] printCmd = new byte[]{0x1b, 0x63, 0, 0};
            outStream.write(printCmd);
            outStream.flush();

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btSocket.close();
            // Now you Disconnect the connection from your thermal Printer

        } catch (IOException e) {
            try {
                // Disconnect the connection with your thermal printer
                btSocket.close();
            } catch (IOException e1) {

            }
            return false;
        }

        return true;
    }
}
