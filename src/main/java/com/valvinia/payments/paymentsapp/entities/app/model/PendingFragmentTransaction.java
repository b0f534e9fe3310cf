/*
 * Records fragment add, remove and replace steps as Operation objects through chained builder
 * calls. It later replays them against a FragmentManager inside one transaction. perform creates
 * each fragment by reflection from its class and gives every new fragment the same argument
 * bundle. It sets custom animations where a step has them, then commits. The recorded list is not
 * cleared by perform, so one instance can be performed again.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class PendingFragmentTransaction {
    public enum Action {
        ADD,
        REMOVE,
        REPLACE
    }

    /**
     * Steps are applied in insertion order, because perform iterates this list front to back.
     */
    private List<Operation> mOperations = new ArrayList<>();

    /**
     * One recorded step. Animation ids left at 0 mean the step sets no custom animations.
     */
    public static class Operation {
        private Action type;
        private int target;
        private Class<?> fragmentClass;
        private int animIn;
        private int animOut;
        private int animInFromStack;
        private int animOutFromStack;

        public Operation(Action type) {
            this.type = type;
        }

        public Action getType() {
            return type;
        }

        public int getTarget() {
            return target;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }
    }

    /**
     * Only the class is stored; the fragment instance is not created until perform runs.
     */
    public PendingFragmentTransaction add(int target, Class<?> fragmentClass) {
        Operation operation = new Operation(Action.ADD);
        operation.target = target;
        operation.fragmentClass = fragmentClass;
        mOperations.add(operation);
        return this;
    }

    public PendingFragmentTransaction remove(int target) {
        Operation operation = new Operation(Action.REMOVE);
        operation.target = target;
        mOperations.add(operation);
        return this;
    }

    public PendingFragmentTransaction replace(int target, Class<?> fragmentClass) {
        Operation operation = new Operation(Action.REPLACE);
        operation.target = target;
        operation.fragmentClass = fragmentClass;
        mOperations.add(operation);
        return this;
    }

    /**
     * Only the enter and exit animations are stored. The pop animations stay 0 and are passed as 0
     * to setCustomAnimations.
     */
    public PendingFragmentTransaction remove(int target, int animIn, int animOut) {
        Operation operation = new Operation(Action.REMOVE);
        operation.target = target;
        operation.animIn = animIn;
        operation.animOut = animOut;
        mOperations.add(operation);
        return this;
    }

    public PendingFragmentTransaction replace(int target, Class<?> fragmentClass, int animIn, int animOut,
                                              int animInFromStack, int animOutFromStack) {
        Operation operation = new Operation(Action.REPLACE);
        operation.target = target;
        operation.fragmentClass = fragmentClass;
        operation.animIn = animIn;
        operation.animOut = animOut;
        operation.animInFromStack = animInFromStack;
        operation.animOutFromStack = animOutFromStack;
        mOperations.add(operation);
        return this;
    }

    /**
     * List.get throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
     */
    public Operation getOperationAt(int index) {
        return mOperations.get(index);
    }

    /**
     * Returns the value of FragmentTransaction.commit. That is the back stack entry identifier
     * when addToStack is true, and a negative number otherwise. The same bundle instance is set as
     * arguments on every fragment created here.
     */
    public int perform(FragmentManager fragmentManager, boolean addToStack, String backStackName, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToStack) {
            transaction.addToBackStack(backStackName);
        }
        for (Operation operation : mOperations) {
            try {
                switch (operation.type) {
                    case ADD:
                        // newInstance needs an accessible no-argument constructor, and a class
                        // that is not a Fragment fails the cast. Either failure is rethrown below
                        // as IllegalStateException.
                        androidx.fragment.app.Fragment f = (Fragment) operation.fragmentClass.newInstance();
                        f.setArguments(bundle);
                        transaction.add(operation.target, f);
                        break;

                    case REPLACE:
                        androidx.fragment.app.Fragment fr = (Fragment) operation.fragmentClass.newInstance();
                        // Only animIn decides whether animations are set. A step with animIn 0 but
                        // a nonzero animOut gets no custom animations.
                        if (operation.animIn != 0) {
                            transaction.setCustomAnimations(operation.animIn, operation.animOut, operation.animInFromStack,
                                    operation.animOutFromStack);
                        }
                        fr.setArguments(bundle);
                        transaction.replace(operation.target, fr);
                        break;

                    case REMOVE:
                        if (operation.animIn != 0) {
                            transaction.setCustomAnimations(operation.animIn, operation.animOut, operation.animInFromStack,
                                    operation.animOutFromStack);
                        }
                        // The fragment currently in the target container is looked up when perform
                        // runs, not when the step was recorded.
                        transaction.remove(fragmentManager.findFragmentById(operation.target));
                        break;
                }
            } catch (Exception ex) {
                // The step type and target id are added to the message so the caller can tell
                // which step failed. Because the exception leaves the method, commit is not
                // reached.
                throw new IllegalStateException("Cannot apply fragment operation " + operation.type
                        + " on target " + operation.target, ex);
            }
        }
        return transaction.commit();
    }
}
