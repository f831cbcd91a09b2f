package com.jallera.cartoonartpicsphotoeditor.neurallib;

import com.b.a.a.a_2;
import com.b.a.a.c_2;
import com.b.a.a.k;

public class NeuralBridge {
    private static a_2 engine = new a_2();

    /**
     * Forwards all three arguments unchanged to one shared engine instance, created once when the
     * class loads.
     */
    public static void execute(String s, k request, c_2 neuralCallback) {
        engine.a(s, request, neuralCallback);
    }
}
