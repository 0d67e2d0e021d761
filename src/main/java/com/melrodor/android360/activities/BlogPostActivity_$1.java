package com.melrodor.android360.activities;

/**
 * Main-looper task forwarding to the superclass openTranslate without posting again.
 */
class BlogPostActivity_$1
  implements Runnable
{
  final BlogPostActivity_ activity;
  final String text;

  BlogPostActivity_$1(BlogPostActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BlogPostActivity_.superOpenTranslate(this.activity, this.text);
  }
}
