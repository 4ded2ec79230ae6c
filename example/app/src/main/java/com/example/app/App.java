package com.example.app;

/** A small app; woven, each of its method executions is reported as it runs. */
public class App {

    public static void main(String[] args) {
        App app = new App();
        System.out.println(app.greet("Quatato"));
        System.out.println("2 + 3 = " + app.add(2, 3));
    }

    String greet(String name) {
        return "Hello, " + name + "!";
    }

    int add(int a, int b) {
        return a + b;
    }
}
