// Stand-in for DataFixerUpper's Codec: named primitive codecs the attachments declare; no serialization is done.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public String toString() {
            return "Double";
        }
    };
    Codec<Integer> INT = new Codec<>() {
        @Override
        public String toString() {
            return "Int";
        }
    };
}
