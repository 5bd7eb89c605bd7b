package com.miratra.norterex;

public class Review {
}
