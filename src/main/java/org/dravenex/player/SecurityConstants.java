/*
 * Keeps fixed groups of hash strings and a port list in static final fields. The static
 * initializer fills them once, when the class first loads, and callers then read them through the
 * singleton's getters. Nothing assigns the fields after that block, so every caller in the process
 * sees identical contents. The class keeps no other state and has no setters.
 */
package org.dravenex.player;

import android.os.Build;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SecurityConstants {

    /**
     * Created before the static block runs; this order causes no problem because the constructor
     * touches no fields.
     */
    public static final SecurityConstants INSTANCE = new SecurityConstants();
    /**
     * Holds fifteen entries once the static block has run.
     */
    private static final List<String> certHashes;

    /**
     * Holds six entries of differing lengths.
     */
    private static final List<String> keyHashes;

    private static final List<String> sessionHash;

    /**
     * Holds the standard HTTP and HTTPS ports.
     */
    private static final List<Integer> ports;

    /**
     * Holds two entries.
     */
    private static final List<String> hostHashes;

    private static final List<String> pinnedHashes;
    private SecurityConstants() {
    }

    static {
        int i = Build.VERSION.SDK_INT;

        // Each group of strings is passed to listOf to build a list. The getters hand out those same
        // lists.
        certHashes = CollectionsKt.listOf(
                "9e5fa85bc341bef01fc36fab44aa6da05076e70f7485d21f8a81510924a70e5002bdc1defb08de7555b1e390fc22053c892399ad714ed750d002222d30",
                "bd434d492a883dca8954ade1d89067a99a32246da810dae08b58974636a823b5d6aad6906a2ed30ee1be0986583d006b29775c7d3e6386c80903c49dc7",
                "6e6147f9df4a4d0f458e9ef94256ea1d8391852fef639b1f4c7848e9c5793db50176bc9b6221375e494b53e56e5a1bd0c6d5ac8ee24ef338b0002c2b63",
                "9deaee39dd15cef7bd4506f83121974a77691e0e6b7021831fd93253674865f590203500e10e5fb87bd8e02409a1e1a87109501714aa10a190004d7ccd",
                "1d02681c996cd718b96674df8cc3b790d0d9be937bdd0f82612f68a9ff887ef14c994aa794cb657a32289177012420a06e8de45b8cd92649ef0174a3fc",
                "f3c72064c581a624c1e3505ad11f43ed61ca3974f488ad6755039eaa6bd7a6ca9abdcf84af1d3510ca561b35f0a4b3d2a7fd842988b6219f8d020b1ccb",
                "7e33b1159b51f7d3899893117e99488033506847680933735e645bf3224ea5cd611cecff30aa5683ae0e15d0c1332509101fa95ce58c6594a30363681f",
                "e6f3cc5125b9cb684a0adc50c3773e57cc8a0fd39378d7dde9e44d3f5e0b7fa7a4638a234a413ce61536037efc53b56530928cdc9bb6bbdb970540cbf9",
                "62a959de68abc6512970830ab34c4815e5d7a8d4248edc8cd03924b346e6a940e42cd798614c8c3b67bedefb9b676688a75d9e1f4909cc423c01af4f08",
                "80af38eb3864092cb3009d2ed336b7666529c1765293f168bd45bf8a0416ababd360cc0abe5337e05ccea142a9fef1b9a25f45dad4d4e9f3010174616a",
                "87599aa115dafbca87107f7366fd6bd6e8e21fb86f3408751f47ad2e5414e8f87dd984c98f6262dab584df02d14998ad61312262ab6e7139d20450349d",
                "ae0e8c584f4f32ef7a93c13bbc564827da82524b1be371c3ee6dc843b56b96130c0c75ed80055339cb3dc2ba194feca80077d16500d41fa46705a3a74b",
                "f9b64b5e40064053533e854333fe6e5fedbc656940081fd0429cec9b1666c35dd1dd33f32fe7141b7307eb81d9a79b42eb26e692cf74bc4c6905a9dcbd",
                "b0952c170441e9812bde59c5e71c4aa28d9ffe2496226020280c5050a54299f3ff3f477849d49372a04c3f41cdf3a28d4ecd0e71f606e9c35705d572bf",
                "66d37e1edcb349019fa99cfcfcb2338f98451daba6a20b7488f472282bcaba95a666e56afd24e56bac6df9854aecc982d0e0d654909c10f620004cc656"
        );

        pinnedHashes = CollectionsKt.listOf(
                "af1112441c9142bf02129b6cc88efe6d16d305f43ecffc2b1e2aab437ce27c2ffade1f50f2da26cc280a4b12378d6813b6105161113c55232c3d712ac22919c075304b0c8b082ea915d2c6ad46f085c36998aa30b2141efdbecc5ab2a27305ca3bde",
                "9c8bcc8c3c54d669e5753d9bf2f595a523a78c38e2007fc2edb6169ab9be99f040d3edc84e96a77e3219eeadea192b36f7e4ffe9d2c350cac255dbc56200af0b0ed8c5593f0097ace8"
                );

        keyHashes = CollectionsKt.listOf(
                "6cd206a6d30e0ba3c15c06a42391789686b6ddb79204d5b651",
                "7d651e5c4eaf3905435b3fc8f576467e9f1bbf3ab4b06118b480ebd8aa04dcd1c3",
                "95e6b24aeecd8622bdb8aca85ca011ae6bb375524a11721153081625100804e401b507c3",
                "daa5458c0c16040bb846ff18d02df314b3aaaf8d672eec1bf410c3aa33c18ae5f0c5661100334db22fc6866f36fa1c688ba7844209df59e59ba354e67a02ba9e6c",
                "38271f4966ac4e28315e753934405446bd5fe6d80d96b08df5a54a460a083b9b33ee99fcc44e53f874f47f23089baa0eaf80fc8927824ac577c8db93e2f58608f27f3f46fc6f2f8dbf00bc744c",
                "3238f057509e5fdc3bad0b14a5bef05a24bf4d6e9028964d65ceaa73c67eec9e9da419fa876d2a238f94303f77810daa4f89f76791010950a6"
                );

        // This list is given one value.
        sessionHash = CollectionsKt.listOf("0d0a999c9cda6449a08868e09357f9c1809fa4e6ef50c4a73e8a49785f03088baf");

        // Order is kept, so getPorts().get(0) is 80 and get(1) is 443.
        ports = CollectionsKt.listOf(80,443);

        hostHashes = CollectionsKt.listOf("6d57ac5450389a570aaf72f8e247d9b6941df67cdad53e76920117e3f7","1f5ad3a8af184203d0b36b710f6b903179e143b9717f007dcb7ee34298");
    }

    /**
     * The list has one entry, so index 0 is its only valid position.
     */
    public final List<String> getSessionHash() {
        return sessionHash;
    }

    /**
     * Two strings, at indexes 0 and 1.
     */
    public final List<String> getHostHashes() {
        return hostHashes;
    }

    public final List<Integer> getPorts() {
        return ports;
    }

    /**
     * Fifteen strings in declaration order, so indexes 0 to 14 are valid.
     */
    public final List<String> getCertHashes() {
        return certHashes;
    }

    /**
     * Six strings in declaration order; index 5 is the last valid one.
     */
    public final List<String> getKeyHashes() {
        return keyHashes;
    }


}
