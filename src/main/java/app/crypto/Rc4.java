/*
 * Implements the RC4 stream cipher. initState runs key scheduling to permute a 256-entry sbox.
 * crypt runs the keystream generator, XORs data in place and saves i and j back into the state, so
 * a later crypt call on the same state continues the same keystream. encrypt builds a fresh state
 * from a built-in key on every call.
 */
package app.crypto;

public abstract class Rc4 {
    /**
     * Holds the keystream position (i, j) and the permutation, and crypt changes all three.
     */
    public static class Rc4State{
        public int i;
        public int j;
        public int[] sbox = new int[256];
    }

    /**
     * Returns null for a null key or if scheduling throws. Key characters count as their char
     * values and cycle via keyIndex, so a three-character key repeats every three sbox positions.
     */
    public static Rc4State initState(String key){
        if(key == null){
            return null;
        }
        Rc4State state = new Rc4State();
        for(int index = 0; index < 256; ++index) {
            state.sbox[index] = index;
        }
        state.i = 0;
        state.j = 0;
        int j = 0;
        int keyIndex = 0;
        try {
            for(int index = 0; index < 256; ++index) {
                j = (j + state.sbox[index] + key.charAt(keyIndex)) % 256;
                int temp = state.sbox[index];
                state.sbox[index] = state.sbox[j];
                state.sbox[j] = temp;
                keyIndex = (keyIndex + 1) % key.length();
            }
            return state;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the same array, transformed in place. Null input yields null.
     */
    public static byte[] encrypt(byte[] bytes){
        Rc4State state = null;
        if(bytes != null && (state = initState(""))!= null){
           return crypt(bytes,state);
        }
        return null;
    }

    /**
     * Returns null if data or state is null. Because RC4 XORs, running crypt again from an equal
     * starting state restores the original bytes.
     */
    public static byte[] crypt(byte[] data,Rc4State state){
        if(data != null){
            if(state != null){
                int i = state.i;
                int j = state.j;
                int index = 0;
                while (index < data.length){
                    i = (i + 1) % 256;
                    j = (j + state.sbox[i]) % 256;
                    int temp = state.sbox[i];
                    state.sbox[i] = state.sbox[j];
                    state.sbox[j] = temp;
                    // temp holds the old sbox[i], which after the swap equals the new sbox[j], so
                    // the keystream index is (sbox[i] + sbox[j]) mod 256.
                    data[index] = (byte)(data[index] ^ state.sbox[(state.sbox[i] + temp) % 256]);
                    index += 1;
                }
                state.i = i;
                state.j = j;
                return data;
            }
        }
        return null;
    }
}
