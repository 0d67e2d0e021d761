package com.melrodor.android360.activities;

/**
 * Main-looper task forwarding to the superclass toast method.
 */
class BlogPostActivity_$3
  implements Runnable
{
  final BlogPostActivity_ activity;
  final String text;

  BlogPostActivity_$3(BlogPostActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BlogPostActivity_.superShowAlriZaToast(this.activity, this.text);
  }
}
